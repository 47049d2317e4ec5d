// Stand-in for Urban Airship (a push service, not reachable here): collects tag changes per group and
// applies them, in order, to the channel's stored tags. Empty tags are dropped.
package com.urbanairship.push;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagGroupsEditor {
    private final PushManager pushManager;
    private final List<Runnable> changes = new ArrayList<>();

    TagGroupsEditor(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public TagGroupsEditor addTags(String group, Set<String> tags) {
        Set<String> valid = valid(tags);
        changes.add(() -> pushManager.updateTags(group, valid, true));
        return this;
    }

    public TagGroupsEditor removeTags(String group, Set<String> tags) {
        Set<String> valid = valid(tags);
        changes.add(() -> pushManager.updateTags(group, valid, false));
        return this;
    }

    public void apply() {
        for (Runnable change : changes) {
            change.run();
        }
        changes.clear();
    }

    private static Set<String> valid(Set<String> tags) {
        Set<String> valid = new HashSet<>();
        for (String tag : tags) {
            if (tag != null && !tag.trim().isEmpty()) {
                valid.add(tag.trim());
            }
        }
        return valid;
    }
}
