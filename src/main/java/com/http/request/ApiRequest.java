package com.http.request;

import com.fenvovan.net.UrlParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands a listener waits for (ApiClient.registerListener), and at the same time a param
 * builder like UrlParams: new ApiRequest("user.setLoginPassword") puts cmd, addParam adds keys and
 * build(needToken, needDevice) gives the encoded param string.
 */
public class ApiRequest extends UrlParams {
    private final List<String> commands = new ArrayList<String>();

    public ApiRequest() {
    }

    public ApiRequest(String cmd) {
        super(cmd);
        addCommand(cmd);
    }

    public List<String> getCommands() {
        return commands;
    }

    public ApiRequest addCommand(String cmd) {
        if (cmd != null && !commands.contains(cmd)) {
            commands.add(cmd);
        }
        return this;
    }

    public void addParam(String key, String value) {
        put(key, value);
    }

    // The callers name the same "also wait for this command" call in several ways.
    public ApiRequest add(String cmd) {
        return addCommand(cmd);
    }

    public ApiRequest addApi(String cmd) {
        return addCommand(cmd);
    }

    public ApiRequest addCmd(String cmd) {
        return addCommand(cmd);
    }

    public ApiRequest addParam(String cmd) {
        return addCommand(cmd);
    }

}
