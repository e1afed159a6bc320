/*
 * Builds and posts a system notification telling the user that a PNR's status changed. Tapping it
 * opens PNRDetailsActivity with the PNR passed as the "pnr" extra. The short text is the charting
 * status, and the expanded text adds one line for each passenger whose current status is not
 * empty. Lollipop and later also get an accent colour and a red LED pattern.
 */
package ws.mahesh.apps.pnrstatus.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import ws.mahesh.apps.pnrstatus.PNRDetailsActivity;
import ws.mahesh.apps.pnrstatus.R;
import ws.mahesh.apps.pnrstatus.pnr.model.PassengerObject;
import ws.mahesh.apps.pnrstatus.pnr.model.TicketObject;

public class NotificationFactory {

    public static void createPNRUpdatedNotification(Context context, TicketObject data) {

        Intent intent = new Intent(context, PNRDetailsActivity.class);
        intent.putExtra("pnr", data.getPnr());
        // Using the current time as the request code stops this PendingIntent from matching an
        // earlier one, so each tap carries its own PNR extra.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);

        StringBuilder notificationContent = new StringBuilder(data.getChartingStatus());
        // For example, passenger number "2" with current status "W/L 5" adds the line "PASSENGER 2
        // - W/L 5"; empty padding slots are skipped.
        for (PassengerObject pass : data.getBookingStatus()) {
            if (!pass.getCurrentStatus().equals("")) {
                notificationContent.append("\n").append("PASSENGER ").append(pass.getPassengerNumber()).append(" - ").append(pass.getCurrentStatus());
            }
        }

        Notification notification;
        // The newer branch also sets an accent colour and a 3-second on/off red light, and puts
        // "UPDATED" in capitals in the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification = new Notification.Builder(context)
                    .setContentTitle("PNR " + data.getPnr() + " UPDATED")
                    .setContentText(data.getChartingStatus())
                    .setStyle(new Notification.BigTextStyle().bigText(notificationContent.toString()))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(context.getResources().getColor(R.color.accent_dark))
                    .setVibrate(new long[]{0, 500, 300, 500, 300})
                    .setLights(Color.RED, 3000, 3000)
                    .setContentIntent(pIntent)
                    .build();
        } else {
            notification = new Notification.Builder(context)
                    .setContentTitle("PNR " + data.getPnr() + " Updated")
                    .setContentText(data.getChartingStatus())
                    .setStyle(new Notification.BigTextStyle().bigText(notificationContent.toString()))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setVibrate(new long[]{0, 500, 300, 500, 300})
                    .setContentIntent(pIntent)
                    .build();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Hide the notification after its selected
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The ID comes from the PNR's hash, so a later update for the same PNR replaces its
        // earlier notification instead of stacking a new one.
        notificationManager.notify(data.getPnr().hashCode(), notification);
        Log.i("Notification", "PNR Updated");
    }

}
