package com.google.firebase.remoteconfig.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both PersistedConfig and its builder.
 */
public interface PersistedConfigOrBuilder extends MessageLiteOrBuilder {
}
