/*
 * Specializes Response to a COMMAND-typed response with a given id, and carries the ClientCommand
 * that is set after construction.
 */
package com.brivonix.vega.android.infrastructure.communication;

/**
 * Command pushed by the server. The command is null when the service and function names match no
 * ClientCommand.
 */
public class CommandResponse extends Response {
    private ClientCommand command;

    public CommandResponse(int id) {
        super(id, Type.COMMAND);
    }

    public ClientCommand getCommand() {
        return command;
    }

    public void setCommand(ClientCommand command) {
        this.command = command;
    }

    @Override
    public String toString() {
        // Prints the inherited type, id and data next to the command, so a log still shows the raw
        // data when command is null.
        final StringBuilder sb = new StringBuilder("CommandResponse{");
        sb.append("type=").append(type);
        sb.append(", id=").append(id);
        sb.append(", data=").append(data);
        sb.append(", command=").append(command);
        sb.append('}');
        return sb.toString();
    }
}
