/*
 * Maps the task record header onto its table for the ORM layer, using the column aliases and SQL
 * types declared on each getter. One entity type is worked out from these annotations for the
 * whole class and is shared by all instances. Each setter stores its value and then marks that
 * property dirty in a bitset state that is created lazily, so the persistence layer can tell which
 * columns changed. Detail rows are kept in an ordered map keyed by id.
 */
package kd.macc.sca.common.costcalc;

import java.util.BitSet;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.BoolDataEntityState;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.utils.OrmUtils;

/**
 * 任务记录表头，映射表 t_sca_taskrecord
 */

@DataEntityTypeAttribute(tableName = "t_sca_taskrecord", dbRouteKey = "cal")
public class TaskRecordHeader {

    private long id;
    private String taskName;
    private long taskConfig;
    private String status;
    private long executor;
    private Date startTime;
    private long time;
    private int progress;
    private String nextPage;
    private String nextPagePara;
    private String nextPagePara_Tag;

    /**
     * Built once when the class loads, from the annotations on this class's getters.
     */
    private static final IDataEntityType dataEntityType = OrmUtils.getDataEntityType(TaskRecordHeader.class);

    public static IDataEntityType getDataEntityType() {
        return dataEntityType;
    }

    private BoolDataEntityState dataEntityState;

    /**
     * The synchronized lazy start means concurrent first calls share one state object. The bitset
     * is sized to the number of properties and starts with every property clean.
     */
    public final synchronized DataEntityState getDataEntityState() {
        if (dataEntityState == null) {
            BitSet dirtyArray = new BitSet(getDataEntityType().getProperties().size());
            dataEntityState = new BoolDataEntityState(getDataEntityType().getProperties(), dirtyArray);
        }

        return dataEntityState;
    }

    public void setDirtyFlag(String propName) {
        // Looks up the property by name, so names such as "TaskName" must match the property names
        // taken from the getters; an unknown name gives no property to mark.
        ISimpleProperty prop = (ISimpleProperty) getDataEntityType().getProperties().get(propName);
        getDataEntityState().setDirty(prop, true);
    }

    /**
     * Clears the dirty mark for one property and leaves its value unchanged.
     */
    public void setDirtyFlagFalse(String propName) {
        ISimpleProperty prop = (ISimpleProperty) getDataEntityType().getProperties().get(propName);
        getDataEntityState().setDirty(prop, false);
    }

    /**
     * Primary key column fid.
     */
    @SimplePropertyAttribute(isPrimaryKey = true, alias = "fid", dbType = java.sql.Types.BIGINT)
    public long getId() {
        return id;
    }

    /**
     * Every setter, including this one, marks its property dirty even on the first assignment, so
     * assigning values to a new object marks every assigned column as changed.
     */
    public void setId(long id) {
        this.id = id;
        this.setDirtyFlag("Id");
    }

    @SimplePropertyAttribute(alias = "ftaskname", dbType = java.sql.Types.NVARCHAR)
    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
        this.setDirtyFlag("TaskName");
    }

    @SimplePropertyAttribute(alias = "ftaskconfigid", dbType = java.sql.Types.BIGINT)
    public long getTaskConfig() {
        return taskConfig;
    }

    public void setTaskConfig(long taskConfig) {
        this.taskConfig = taskConfig;
        this.setDirtyFlag("TaskConfig");
    }

    @SimplePropertyAttribute(alias = "fstatus", dbType = java.sql.Types.CHAR)
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        this.setDirtyFlag("Status");
    }
    
    @SimplePropertyAttribute(alias = "fexecutorid", dbType = java.sql.Types.BIGINT)
    public long getExecutor() {
        return executor;
    }

    public void setExecutor(long executor) {
        this.executor = executor;
        this.setDirtyFlag("Executor");
    }

    @SimplePropertyAttribute(alias = "fstarttime", dbType = java.sql.Types.DATE)
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
        this.setDirtyFlag("StartTime");
    }

    
    @SimplePropertyAttribute(alias = "ftime", dbType = java.sql.Types.BIGINT)
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        this.setDirtyFlag("Time");
    }

    
    @SimplePropertyAttribute(alias = "fprogress", dbType = java.sql.Types.INTEGER)
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.setDirtyFlag("Progress");
    }

    
    @SimplePropertyAttribute(alias = "fnextpage", dbType = java.sql.Types.VARCHAR)
    public String getNextPage() {
        return nextPage;
    }
    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
        this.setDirtyFlag("NextPage");
    }

    @SimplePropertyAttribute(alias = "fnextpagepara", dbType = java.sql.Types.VARCHAR)
    public String getNextPagePara() {
        return nextPagePara;
    }

    public void setNextPagePara(String nextPagePara) {
        this.nextPagePara = nextPagePara;
        this.setDirtyFlag("NextPagePara");
    }

    /**
     * Mapped as CLOB while nextPagePara is VARCHAR, so this column can hold larger parameter text.
     */
    @SimplePropertyAttribute(alias = "fnextpagepara_tag", dbType = java.sql.Types.CLOB)
    public String getNextPagePara_Tag() {
        return nextPagePara_Tag;
    }

    public void setNextPagePara_Tag(String nextPagePara_Tag) {
        this.nextPagePara_Tag = nextPagePara_Tag;
        this.setDirtyFlag("NextPagePara_Tag");
    }

    /**
     * A LinkedHashMap keeps rows in insertion order when iterated; the getter returns the live
     * map, and adding rows does not set any dirty flag.
     */
    private Map<Long, TaskRecordEntryRow> entryRows = new LinkedHashMap<Long, TaskRecordEntryRow>();
    public Map<Long, TaskRecordEntryRow> getEntryRows() { return entryRows; }

}
