/*
 * Declares one call that returns the list of endpoint devices.
 */
package com.hp.mvisor.adm.node;

import com.hp.mvisor.misc.endpoint.EndpointDevice;

import java.util.List;

/**
 * The endpoint devices.
 */
public interface EndpointService {

    List<EndpointDevice> get();
}
