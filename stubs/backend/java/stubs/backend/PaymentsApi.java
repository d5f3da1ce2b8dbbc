package stubs.backend;

/**
 * Part of the backend stand-in (see {@link Backend}). Checkout and payments: PaytmBegin, PaymentBegin, PaytmDetail, PaymentDetail, CheckUserPayments, BuyTicketGatway, UpdateBuyTicket, SocialsGenerateOrderApi, PaytmResponseHandler.
 */
final class PaymentsApi {

    static void register(Backend b) {
    }
}
