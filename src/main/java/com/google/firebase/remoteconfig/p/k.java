package com.google.firebase.remoteconfig.p;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both j and its builder j.a_2.
 */
public interface k extends MessageLiteOrBuilder {
}
