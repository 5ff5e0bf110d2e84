package com.google.firebase.remoteconfig.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both Resource and its builder.
 */
public interface ResourceOrBuilder extends MessageLiteOrBuilder {
}
