/*
 * Derives repeatable UUID strings by hashing a prefix joined with the device's Android id.
 */
package com.ixlera.sdk.core.identity;

import com.ixlera.sdk.core.utils.DeviceInfo;

import java.util.UUID;

public class UuidGenerator {

    public static String generateTimeBasedUuid() {
        // Dividing by 1000 keeps whole seconds, so calls within one second return the same UUID.
        String name = Long.toString(System.currentTimeMillis() / 1000) + DeviceInfo.getAndroidId();
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes());
        return uuid.toString();
    }

    public static String generateUuid(String email) {
        String name = email + DeviceInfo.getAndroidId();
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes());
        return uuid.toString();
    }

}
