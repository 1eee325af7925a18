// Stand-in for com.lahm.library.EmulatorCheckCallback (emulator-check library): told what hints were found.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
