/*
 * Receives a connectivity broadcast, reads its NetworkInfo extra and passes whether the network is
 * connected on to DownloadService.
 */
package com.torlerex.twentymm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.torlerex.twentymm.services.DownloadService;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {
   private static String TAG = "ConnectivityBroadcastReceiver";

   @Override
   public void onReceive(Context context, Intent intent) {
      // Diagnostic messages are built but not logged.
      String intentMessage = "Intent received by receiver is " + intent;
      // If the intent has no "networkInfo" extra this is null, and the next line throws.
      NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
      String typeMessage = "Network info type is " + networkInfo.getTypeName();
      String availableMessage = "Network info available " + networkInfo.isAvailable();
      String connectedMessage = "Network info connected " + networkInfo.isConnected();
      String connectingMessage = "Network info connected or connecting " + networkInfo.isConnectedOrConnecting();

      // Only the connected flag is passed on, so a network that is still connecting counts as not
      // connected.
      DownloadService.onConnectivityChanged(context, networkInfo.isConnected());
   }
}
