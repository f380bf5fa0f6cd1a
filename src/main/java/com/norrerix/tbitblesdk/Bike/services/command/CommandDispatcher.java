package com.norrerix.tbitblesdk.Bike.services.command;

import java.util.LinkedList;

/**
 * Runs commands one at a time: the next starts when the current one has its reply, failed or
 * timed out.
 */
public class CommandDispatcher {
    private LinkedList<Command> commands = new LinkedList<>();
    private Command current;

    public void addCommand(Command command) {
        commands.add(command);
        startNext();
    }

    void onCommandFinished(Command command) {
        if (command == current) {
            current = null;
            startNext();
        }
    }

    private void startNext() {
        if (current == null && !commands.isEmpty()) {
            current = commands.removeFirst();
            current.start(this);
        }
    }

    /**
     * Drops the queued commands and the running one, without reporting them.
     */
    public void clear() {
        commands.clear();
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    public void destroy() {
        clear();
    }
}
