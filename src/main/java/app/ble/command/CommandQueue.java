/*
 * Holds pending BLE commands in FIFO order in a ConcurrentLinkedQueue, ignoring nulls and merging
 * repeats of the same command.
 */
package app.ble.command;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommandQueue {
    public Queue<BleCommand> commands;

    public CommandQueue() {
        this.commands = new ConcurrentLinkedQueue<>();
    }

    public Queue<BleCommand> getCommands() {
        // Recreated as a plain LinkedList only if the public field was set to null.
        if (this.commands == null) {
            this.commands = new LinkedList<>();
        }
        return this.commands;
    }

    /**
     * A command with the same id and MAC as a queued one is not added; for two writes the queued
     * one takes the new data and description but keeps its place, e.g. a second disconnect-alert
     * write replaces the first payload.
     */
    public void addOrMerge(BleCommand command) {
        if (command == null) {
            return;
        }
        for (BleCommand each : this.getCommands()) {
            if ((each.cmdId == command.cmdId) && (each.mac.equals(command.mac))) {
                if ((each instanceof WriteCommand) && (command instanceof WriteCommand)) {
                    ((WriteCommand) each).description = ((WriteCommand) command).description;
                    ((WriteCommand) each).data = ((WriteCommand) command).data;
                }
                return;
            }
        }

        add(command);
    }

    public void add(BleCommand command) {
        if (command == null) {
            return;
        }
        getCommands().offer(command);
    }

    /**
     * Returns null when the queue is empty.
     */
    public BleCommand poll() {
        return getCommands().poll();
    }
}
