package com.norrerix.tbitblesdk.Bike.services.config;

/**
 * Model 0 with software 0-2. The tree shows nothing that sets it apart from Config_205D, so it
 * uses the same matching (the command's own compare), resolver and UUIDs.
 */
public class Config_205B extends Config_205D {
}
