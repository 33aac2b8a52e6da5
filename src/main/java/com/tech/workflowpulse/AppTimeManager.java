package com.tech.workflowpulse;

import java.time.Duration;
import java.time.LocalDateTime;

public class AppTimeManager {
    private final LocalDateTime appStartTime;
    private final long startNanoTime;

    public AppTimeManager() {
        this.appStartTime = LocalDateTime.now(); // Set at app launch
        this.startNanoTime = System.nanoTime();  // Time reference
    }

    /**
     * Returns the current app time (clock time) based on initial system time
     */
    public LocalDateTime getCurrentAppTime() {
        // nanoTime is monotonic, so changes to the system clock after construction never move this
        // result; only the launch-time wall clock is used.
        long elapsedNanos = System.nanoTime() - startNanoTime;
        Duration elapsedDuration = Duration.ofNanos(elapsedNanos);
        return appStartTime.plus(elapsedDuration);
    }

    // For testing/demo
    public static void main(String[] args) {
        AppTimeManager appTimeManager = new AppTimeManager();

        // Print the app time once per second until interrupted
        while (true) {
            LocalDateTime now = appTimeManager.getCurrentAppTime();
            System.out.println("App Time: " + now);

            try {
                Thread.sleep(1000); // Sleep for 1 second
            } catch (InterruptedException e) {
                // Restore the interrupt flag that the catch cleared, then stop the loop.
                Thread.currentThread().interrupt();
                System.out.println("Interrupted.");
                break;
            }
        }
    }
}
