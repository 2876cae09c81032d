/*
 * Flight-plan step of an application, filled from a FlyApplyItem's task type, schedule and trainee
 * count.
 */
package com.pelrito.uav.flyapply.model;

import java.io.Serializable;

public class ApplyInputFlyPlan implements Serializable {
    public boolean isUrgent; // 是否紧急飞行
    public String taskType;
    public String planBeginTime;
    public String planEndTime;

    public Integer learnerCount;

    public ApplyInputFlyPlan() {
    }

    public ApplyInputFlyPlan(FlyApplyItem flyApply) {
        this.taskType = flyApply.taskType;
        this.planBeginTime = flyApply.planBeginTime;
        this.planEndTime = flyApply.planEndTime;
        try {
            // learnerCount arrives as text and may be fractional, so '3.0' gives 3. Null or
            // unparseable text leaves it null.
            learnerCount = Float.valueOf(flyApply.learnerCount).intValue();
        } catch (Exception e) {
        }

        // Only type 3 (TYPE_URGENT) counts as urgent.
        isUrgent = flyApply.type == FlyApplyRequest.TYPE_URGENT;
    }
}
