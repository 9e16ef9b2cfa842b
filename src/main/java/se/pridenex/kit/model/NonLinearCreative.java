package se.pridenex.kit.model;

/**
 * A creative shown over the content, e.g. an overlay.
 */
public class NonLinearCreative extends Creative {
}
