/*
 * Checks that AppTimeManager's clock starts near the wall clock and advances in real time, and
 * that its main loop ends once its thread is interrupted.
 */
package com.tech.workflowpulse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class AppTimeManagerTest {

    @Test
    void appTimeStartsAtWallClockAndAdvances() throws InterruptedException {
        LocalDateTime wall = LocalDateTime.now();
        AppTimeManager manager = new AppTimeManager();
        LocalDateTime first = manager.getCurrentAppTime();
        // Allows under one second of skew in either direction, because abs() ignores which clock
        // was read first.
        assertTrue(Duration.between(wall, first).abs().compareTo(Duration.ofSeconds(1)) < 0);

        Thread.sleep(200);
        Duration passed = Duration.between(first, manager.getCurrentAppTime());
        // A 200 ms sleep must advance app time by at least 200 ms; there is no upper bound, so
        // scheduler delay cannot fail it.
        assertTrue(passed.compareTo(Duration.ofMillis(200)) >= 0, "advanced " + passed);
    }

    @Test
    void mainEndsWhenInterrupted() throws InterruptedException {
        Thread demo = new Thread(() -> AppTimeManager.main(new String[0]));
        demo.start();
        Thread.sleep(300);
        demo.interrupt();
        // Waits at most three seconds; if main ignored the interrupt, the thread would still be
        // alive and the assert would fail instead of hanging.
        demo.join(3000);
        assertFalse(demo.isAlive());
    }
}
