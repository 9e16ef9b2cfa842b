package se.pridenex.kit.adrequestor;

/**
 * Thrown by TicketParser for a well-formed document that is not a usable VAST 2.x ticket.
 */
class VastException extends Exception {

    VastException(String message) {
        super(message);
    }
}
