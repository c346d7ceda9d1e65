package com.chat.base.endpoint;

/**
 * A function one module offers to the others under a name.
 */
public interface EndpointHandler {
    Object invoke(Object param);
}
