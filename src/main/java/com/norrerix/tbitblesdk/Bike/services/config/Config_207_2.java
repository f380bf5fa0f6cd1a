/*
 * Same as Config_207 except the resolver. Each instance creates one W207Resolver_V2 and returns it
 * on every call.
 */
package com.norrerix.tbitblesdk.Bike.services.config;

import com.norrerix.tbitblesdk.Bike.services.resolver.Resolver;
import com.norrerix.tbitblesdk.Bike.services.resolver.W207Resolver_V2;

/**
 * Config_207 with the 20-byte controller block of W207Resolver_V2.
 */
public class Config_207_2 extends Config_207 {
    private final Resolver resolver = new W207Resolver_V2();

    @Override
    public Resolver getResolver() {
        return resolver;
    }
}
