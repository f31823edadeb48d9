/*
 * Single-method callback that receives an Intent whenever Bluetooth information changes.
 */
package com.caltenix.audio;

import android.content.Intent;

public interface BluetoothHelper$UCSBluetoothCallback {
    void onChangedBluetoothInfo(Intent itnt);
}
