/*
 * Gives the Crimson Sovereign two goals: one that picks a single skill per activation from
 * distance, phase and one random roll, and one that moves the boss toward its target. Both need a
 * live target, no skill being cast and the IDLE boss state; the rotation goal also waits for the
 * attack cooldown to reach zero. Both claim MOVE and LOOK, and the priority-1 rotation goal always
 * ends straight after start, so the approach goal can take over again on later ticks.
 */
package com.lanraria.somakespells.entity.boss.crimson_sovereign;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.phys.Vec3;

public class CrimsonSovereignAI {
    public static void registerGoals(CrimsonSovereignEntity boss, GoalSelector selector) {
        // 自定义战斗轮换目标（按距离与阶段随机选择技能）
        selector.addGoal(1, new CombatRotationGoal(boss));
        // 自定义接近目标
        selector.addGoal(2, new ApproachTargetGoal(boss));
    }

    /** 接近目标，中距离时绕着目标左右环绕逼近 */
    public static class ApproachTargetGoal extends Goal {
        private final CrimsonSovereignEntity boss;
        /**
         * Only advances while the boss is in the mid-range band and is never reset, so the first
         * direction change comes 40 band ticks after the goal is created.
         */
        private int strafeChangeTick = 0;
        private boolean strafeClockwise = true;

        public ApproachTargetGoal(CrimsonSovereignEntity boss) {
            this.boss = boss;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = boss.getTarget();
            return target != null && target.isAlive() && !boss.isCastingSkill()
                    && boss.getBossState() == CrimsonSovereignEntity.BossState.IDLE;
        }

        @Override
        public void tick() {
            LivingEntity target = boss.getTarget();
            if (target == null) return;

            boss.getLookControl().setLookAt(target, 35.0F, 35.0F);
            double distanceSqr = boss.distanceToSqr(target);

            boolean isPhase2 = boss.getPhase() == CrimsonSovereignEntity.BossPhase.PHASE_2;
            double speed = isPhase2 ? 1.25 : 1.1;

            // The distances are squared: 36 is 6 blocks and 12 is about 3.46 blocks.
            if (distanceSqr > 36.0) {
                // 距离超过 6 格，直奔目标而去
                boss.getNavigation().moveTo(target, speed);
            } else if (distanceSqr > 12.0) {
                // 进入中距离，在目标两侧环绕走位
                strafeChangeTick++;
                if (strafeChangeTick % 40 == 0) { // 每 40 tick 随机重选环绕方向
                    strafeClockwise = boss.getRandom().nextBoolean();
                }
                // (-z, 0, x) turns the direction to the target by a right angle in the horizontal
                // plane, so the destination sits 3.5 blocks to one side of the target.
                Vec3 toTarget = target.position().subtract(boss.position()).normalize();
                Vec3 strafeDir = new Vec3(-toTarget.z, 0, toTarget.x).scale(strafeClockwise ? 3.5 : -3.5);
                Vec3 dest = target.position().add(strafeDir);
                boss.getNavigation().moveTo(dest.x, dest.y, dest.z, speed * 0.95);
            } else {
                // 贴脸时直接向目标移动
                boss.getNavigation().moveTo(target, speed);
            }
        }
    }

    /** 战斗时针对目标的技能路由与随机施放策略 */
    public static class CombatRotationGoal extends Goal {
        private final CrimsonSovereignEntity boss;

        public CombatRotationGoal(CrimsonSovereignEntity boss) {
            this.boss = boss;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = boss.getTarget();
            return target != null && target.isAlive() && boss.getAttackCooldown() <= 0 && !boss.isCastingSkill()
                    && boss.getBossState() == CrimsonSovereignEntity.BossState.IDLE;
        }

        @Override
        public void start() {
            LivingEntity target = boss.getTarget();
            if (target == null) return;
            double distSqr = boss.distanceToSqr(target);
            boolean isPhase2 = boss.getPhase() == CrimsonSovereignEntity.BossPhase.PHASE_2;

            // One roll drives every branch. In phase 2, rolls below 0.35 go to marionette, so the
            // later bands only see 0.35 and above. At close range in phase 2 that leaves claw 20%,
            // grasps_cage 25% and the blood step branch 20%.
            float roll = boss.getRandom().nextFloat();

            // 第二阶段有 35% 概率直接施放木偶术
            if (isPhase2 && roll < 0.35f) {
                boss.forceCastSkill("marionette", target);
                return;
            }

            // 贴脸战斗距离
            if (distSqr <= 36.0) { // 6 格内
                if (roll < 0.55f) {
                    boss.forceCastSkill("claw", target);
                } else if (roll < 0.80f) {
                    boss.forceCastSkill("grasps_cage", target);
                } else {
                    // Here the blood step comes before needles is cast; in the suture branch below
                    // it comes after the cast.
                    boss.performBloodStep(true);
                    boss.forceCastSkill("needles", target);
                }
            }
            // 中远距离
            else if (distSqr <= 256.0) { // 6~16 格
                if (roll < 0.30f) {
                    boss.forceCastSkill("needles", target);
                } else if (roll < 0.55f) {
                    boss.forceCastSkill("suture", target);
                    boss.performBloodStep(true);
                } else if (roll < 0.80f) {
                    // 两个阶段使用不同形态的 grasps 技能
                    boss.forceCastSkill(isPhase2 ? "grasps_trail" : "grasps_ripple", target);
                } else {
                    boss.forceCastSkill("spool", target);
                }
            }
            // 16 格以外
            else {
                if (roll < 0.55f) {
                    boss.forceCastSkill("hook", target);
                } else if (roll < 0.82f) {
                    boss.forceCastSkill("spool", target);
                } else {
                    boss.forceCastSkill("needles", target);
                }
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Returning false ends the goal right after start, so the cooldown and casting checks
            // in canUse gate the next pick.
            return false; // 技能选择只在 start 中执行一次
        }
    }
}
