package com.google.firebase.remoteconfig.p;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both l and its builder l.a_2.
 */
public interface m extends MessageLiteOrBuilder {
}
