package com.fenvovan.network.event;

import java.io.IOException;

/**
 * Posts an encoded param string to a command API URL and returns the reply text.
 */
public interface HttpPostClient {
    String post(String url, String param) throws IOException;
}
