package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Conceal's entity: the name that a cipher stream is bound to.
 */
public class Entity {
    final byte[] bytes;

    public Entity(String name) {
        this.bytes = name.getBytes(StandardCharsets.UTF_8);
    }
}
