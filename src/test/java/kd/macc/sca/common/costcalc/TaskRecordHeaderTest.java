/*
 * Checks which properties TaskRecordHeader's setters mark as changed, and the order in which its
 * entry row map returns keys.
 */
package kd.macc.sca.common.costcalc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.metadata.ISimpleProperty;

class TaskRecordHeaderTest {

    /**
     * Walks the ORM property list, which names each property after its annotated getter less
     * "get", and collects the names that the header's state marks as dirty.
     */
    private static Set<String> dirty(TaskRecordHeader header) {
        DataEntityState state = header.getDataEntityState();
        Set<String> names = new HashSet<>();
        for (ISimpleProperty property : TaskRecordHeader.getDataEntityType().getProperties()) {
            if (state.isDirty(property)) {
                names.add(property.getName());
            }
        }
        return names;
    }

    @Test
    void settersMarkTheirPropertiesDirty() {
        TaskRecordHeader header = new TaskRecordHeader();
        header.setTaskName("calc");
        header.setProgress(50);
        assertEquals(Set.of("TaskName", "Progress"), dirty(header));
        // setDirtyFlagFalse clears the flag of the named property only; TaskName stays dirty.
        header.setDirtyFlagFalse("Progress");
        assertEquals(Set.of("TaskName"), dirty(header));
    }

    @Test
    void entryRowsKeepInsertionOrder() {
        TaskRecordHeader header = new TaskRecordHeader();
        for (long id : new long[] { 3L, 1L, 2L }) {
            // The ids go in as 3, 1, 2 and come back in that order, not sorted, so the map keeps
            // insertion order.
            header.getEntryRows().put(id, new TaskRecordEntryRow());
        }
        assertEquals(List.of(3L, 1L, 2L), new ArrayList<>(header.getEntryRows().keySet()));
    }
}
