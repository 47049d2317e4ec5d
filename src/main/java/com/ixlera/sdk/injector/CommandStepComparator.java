package com.ixlera.sdk.injector;

import java.util.Comparator;

/**
 * Orders a silent command's arguments by their index.
 */
class CommandStepComparator implements Comparator<CommandStep> {

    final SilentCommand command;

    CommandStepComparator(SilentCommand command) {
        this.command = command;
    }

    @Override
    public int compare(CommandStep step1, CommandStep step2) {
        return Integer.compare(step1.getIndex(), step2.getIndex());
    }
}
