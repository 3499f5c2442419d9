// Stand-in for the app's server: the table of commands (cmd name -> handler) and their dispatch.
package server;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Each command group registers its handlers from its own class (AccountCommands.register(r) ...):
 * add() for commands anyone may send, addUser() for those that need a valid token (the handler
 * then finds the user in req.user). Every command runs holding the Store's lock, so handlers read
 * and change the state freely. A command nobody registered is answered with UNKNOWN_COMMAND and
 * logged.
 */
public final class Registry {

    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    private final Store store;
    private final FileHost files;
    private final Map<String, Handler> handlers = new TreeMap<String, Handler>();
    private final Set<String> needsLogin = new TreeSet<String>();

    Registry(Store store, FileHost files) {
        this.store = store;
        this.files = files;
    }

    public Store store() {
        return store;
    }

    public FileHost files() {
        return files;
    }

    /** A command anyone may send (a token, when valid, still fills req.user). */
    public void add(String cmd, Handler handler) {
        handlers.put(cmd, handler);
        needsLogin.remove(cmd);
    }

    /** A command for the signed-in user: without a valid token it gets BAD_TOKEN. */
    public void addUser(String cmd, Handler handler) {
        handlers.put(cmd, handler);
        needsLogin.add(cmd);
    }

    public Set<String> commands() {
        return handlers.keySet();
    }

    Reply dispatch(Request req) {
        synchronized (store) {
            req.user = Tokens.user(store, req.token());
            Handler handler = handlers.get(req.cmd);
            if (handler == null) {
                Main.log("UNKNOWN COMMAND " + (req.cmd.isEmpty() ? "(none)" : req.cmd) + " " + req);
                return Reply.error(Reply.UNKNOWN_COMMAND, "Unknown command: " + req.cmd);
            }
            if (req.user == null && needsLogin.contains(req.cmd)) {
                return Reply.error(Reply.BAD_TOKEN, "Please log in again");
            }
            try {
                Reply reply = handler.handle(req);
                return reply == null ? Reply.ok() : reply;
            } catch (Exception e) {
                Main.log("command " + req.cmd + " failed: " + e);
                e.printStackTrace();
                return Reply.error(Reply.SERVER_ERROR, "Server error");
            }
        }
    }
}
