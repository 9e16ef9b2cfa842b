package se.pridenex.kit.model;

/**
 * A creative shown beside the player.
 */
public class Companion extends Creative {
}
