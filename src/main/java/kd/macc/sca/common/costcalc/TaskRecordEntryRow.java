package kd.macc.sca.common.costcalc;

/**
 * 任务记录分录行，由任务记录表头按分录ID持有
 */
public class TaskRecordEntryRow {

}
