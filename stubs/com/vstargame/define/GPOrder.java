package com.vstargame.define;

/** Stand-in for the publisher SDK's paid order; the billing stand-in never makes one. */
public class GPOrder {
}
