package org.norterix.ui.args.gantt;

/**
 * Whether a Gantt timeline cell is shown; the same as the scheduler's.
 */
public class IncludeCellArgs extends org.norterix.ui.args.scheduler.IncludeCellArgs {
}
