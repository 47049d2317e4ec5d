// Stand-in for Branch (a link server, not reachable here): why a session could not start.
package io.branch.referral;

public class BranchError {
    private final String message;

    BranchError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
