/*
 * Binds a list of TicketObjects to card rows in a RecyclerView. Each row shows the ticket details,
 * the station names looked up from codes, a reformatted last-check time and six passenger
 * statuses. After the texts are set, colorViews colours each status. setData swaps the list and
 * redraws every row. Binding reads passenger indexes 0 to 5, so it depends on the six-entry list
 * that PNRJson2Object builds.
 */
package ws.mahesh.apps.pnrstatus.pnr;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ws.mahesh.apps.pnrstatus.R;
import ws.mahesh.apps.pnrstatus.pnr.model.TicketObject;
import ws.mahesh.apps.pnrstatus.utils.holder.StaticHolder;

public class PNRMainRecyclerViewAdapter extends RecyclerView.Adapter<PNRMainRecyclerViewAdapter.PNRViewHolder> {
    private LayoutInflater inflater;
    /**
     * The constructor always replaces this default. The caller's list is held by reference, so
     * changes to it only show after setData or a notify call.
     */
    List<TicketObject> data = Collections.emptyList();
    private Context context;

    public PNRMainRecyclerViewAdapter(Context context, List<TicketObject> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Replaces the list reference and redraws every row, since a full data-set change is
     * signalled.
     */
    public void setData(List<TicketObject> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public PNRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pnr_recyclerview, parent, false);
        return new PNRViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PNRViewHolder holder, int position) {

        TicketObject object = data.get(position);

        holder.textViewPNR.setText(object.getPnr());
        holder.textViewDOJ.setText(object.getBoardingDate());
        holder.textViewTrainDetails.setText(object.getTrainNumber() + " - " + object.getTrainName());
        holder.textViewCoachType.setText(object.getReservationClass());
        // The route shown runs from the boarding point to the reserved-up-to station, not the
        // ticket's from and to fields, and each code is turned into a name through StaticHolder.
        holder.textViewStationFromTo.setText(StaticHolder.getStationName(object.getBoardingPoint()) + " to " + StaticHolder.getStationName(object.getReservedUpto()));
        holder.textViewChartStatus.setText(object.getChartingStatus());
        // Shows when the PNR was last checked, not when its data last changed.
        holder.textViewLastUpdated.setText(formatDateForDisplay(object.getLastCheck()));

        // Indexes 0 to 5 require six passenger entries; a shorter list would throw
        // IndexOutOfBoundsException.
        holder.textViewPass1.setText(object.getBookingStatus().get(0).getCurrentStatus());
        holder.textViewPass2.setText(object.getBookingStatus().get(1).getCurrentStatus());
        holder.textViewPass3.setText(object.getBookingStatus().get(2).getCurrentStatus());
        holder.textViewPass4.setText(object.getBookingStatus().get(3).getCurrentStatus());
        holder.textViewPass5.setText(object.getBookingStatus().get(4).getCurrentStatus());
        holder.textViewPass6.setText(object.getBookingStatus().get(5).getCurrentStatus());

        // Must run after the passenger texts are set, because colorViews decides each colour by
        // reading the text back from the view.
        colorViews(holder);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Parses the stored time with the default locale's date-time format and re-formats it with the
     * pattern "MMM d, h:mm:ss a". The result is upper-cased so month names and AM/PM show in
     * capitals. If parsing fails, the input string is returned upper-cased but otherwise
     * unchanged.
     */
    public String formatDateForDisplay(String QUERYDATE) {
        try {
            DateFormat format = DateFormat.getDateTimeInstance();
            Date date = format.parse(QUERYDATE);
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM d, h:mm:ss a");
            QUERYDATE = DATE_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return QUERYDATE.toUpperCase();
    }

    /**
     * Colours each passenger line by its first character: 'W' gives the waiting colour and 'R'
     * gives the RAC colour. Other text gets the confirmed colour unless it contains "Can". Empty
     * lines and "Can" lines keep the layout's colour, which is set back first for a reused row.
     */
    private void colorViews(PNRViewHolder holder) {
        holder.textViewPass1.setTextColor(holder.passDefaultColors);
        holder.textViewPass2.setTextColor(holder.passDefaultColors);
        holder.textViewPass3.setTextColor(holder.passDefaultColors);
        holder.textViewPass4.setTextColor(holder.passDefaultColors);
        holder.textViewPass5.setTextColor(holder.passDefaultColors);
        holder.textViewPass6.setTextColor(holder.passDefaultColors);
        // The empty check guards charAt(0). For example, "W/L 12" gets the waiting colour, "RAC 3"
        // the RAC colour and "CNF" the confirmed colour.
        if (!holder.textViewPass1.getText().toString().equals("")) {
            if (holder.textViewPass1.getText().charAt(0) == 'W') {
                holder.textViewPass1.setTextColor(context.getResources().getColor(R.color.pnr_waiting));
            } else if (holder.textViewPass1.getText().charAt(0) == 'R') {
                holder.textViewPass1.setTextColor(context.getResources().getColor(R.color.pnr_rac));
            } else if (!holder.textViewPass1.getText().toString().contains("Can")) {
                holder.textViewPass1.setTextColor(context.getResources().getColor(R.color.pnr_confirmed));
            }
        }
        if (!holder.textViewPass2.getText().toString().equals("")) {
            if (holder.textViewPass2.getText().charAt(0) == 'W') {
                holder.textViewPass2.setTextColor(context.getResources().getColor(R.color.pnr_waiting));
            } else if (holder.textViewPass2.getText().charAt(0) == 'R') {
                holder.textViewPass2.setTextColor(context.getResources().getColor(R.color.pnr_rac));
            } else if (!holder.textViewPass2.getText().toString().contains("Can")) {
                holder.textViewPass2.setTextColor(context.getResources().getColor(R.color.pnr_confirmed));
            }
        }
        if (!holder.textViewPass3.getText().toString().equals("")) {
            if (holder.textViewPass3.getText().charAt(0) == 'W') {
                holder.textViewPass3.setTextColor(context.getResources().getColor(R.color.pnr_waiting));
            } else if (holder.textViewPass3.getText().charAt(0) == 'R') {
                holder.textViewPass3.setTextColor(context.getResources().getColor(R.color.pnr_rac));
            } else if (!holder.textViewPass3.getText().toString().contains("Can")) {
                holder.textViewPass3.setTextColor(context.getResources().getColor(R.color.pnr_confirmed));
            }
        }
        if (!holder.textViewPass4.getText().toString().equals("")) {
            if (holder.textViewPass4.getText().charAt(0) == 'W') {
                holder.textViewPass4.setTextColor(context.getResources().getColor(R.color.pnr_waiting));
            } else if (holder.textViewPass4.getText().charAt(0) == 'R') {
                holder.textViewPass4.setTextColor(context.getResources().getColor(R.color.pnr_rac));
            } else if (!holder.textViewPass4.getText().toString().contains("Can")) {
                holder.textViewPass4.setTextColor(context.getResources().getColor(R.color.pnr_confirmed));
            }
        }
        if (!holder.textViewPass5.getText().toString().equals("")) {
            if (holder.textViewPass5.getText().charAt(0) == 'W') {
                holder.textViewPass5.setTextColor(context.getResources().getColor(R.color.pnr_waiting));
            } else if (holder.textViewPass5.getText().charAt(0) == 'R') {
                holder.textViewPass5.setTextColor(context.getResources().getColor(R.color.pnr_rac));
            } else if (!holder.textViewPass5.getText().toString().contains("Can")) {
                holder.textViewPass5.setTextColor(context.getResources().getColor(R.color.pnr_confirmed));
            }
        }
        // The sixth slot follows the same three checks; padded slots have empty text and keep the
        // default colour.
        if (!holder.textViewPass6.getText().toString().equals("")) {
            if (holder.textViewPass6.getText().charAt(0) == 'W') {
                holder.textViewPass6.setTextColor(context.getResources().getColor(R.color.pnr_waiting));
            } else if (holder.textViewPass6.getText().charAt(0) == 'R') {
                holder.textViewPass6.setTextColor(context.getResources().getColor(R.color.pnr_rac));
            } else if (!holder.textViewPass6.getText().toString().contains("Can")) {
                holder.textViewPass6.setTextColor(context.getResources().getColor(R.color.pnr_confirmed));
            }
        }
    }

    /**
     * Looks up each row's views once when a row is inflated, so rebinding a recycled row costs no
     * further findViewById calls.
     */
    class PNRViewHolder extends RecyclerView.ViewHolder {
        TextView textViewPNR;
        TextView textViewDOJ;
        TextView textViewTrainDetails;
        TextView textViewCoachType;
        TextView textViewStationFromTo;
        TextView textViewChartStatus;
        TextView textViewLastUpdated;
        TextView textViewPass1;
        TextView textViewPass2;
        TextView textViewPass3;
        TextView textViewPass4;
        TextView textViewPass5;
        TextView textViewPass6;
        ColorStateList passDefaultColors;

        public PNRViewHolder(View itemView) {
            super(itemView);
            textViewPNR = (TextView) itemView.findViewById(R.id.textViewPNRNumber);
            textViewDOJ = (TextView) itemView.findViewById(R.id.textViewDOJ);
            textViewTrainDetails = (TextView) itemView.findViewById(R.id.textViewTrainDetails);
            textViewCoachType = (TextView) itemView.findViewById(R.id.textViewCoachType);
            textViewStationFromTo = (TextView) itemView.findViewById(R.id.textViewStationFromTo);
            textViewChartStatus = (TextView) itemView.findViewById(R.id.textViewChartStatus);
            textViewLastUpdated = (TextView) itemView.findViewById(R.id.textViewLastUpdated);
            textViewPass1 = (TextView) itemView.findViewById(R.id.textViewPass1);
            textViewPass2 = (TextView) itemView.findViewById(R.id.textViewPass2);
            textViewPass3 = (TextView) itemView.findViewById(R.id.textViewPass3);
            textViewPass4 = (TextView) itemView.findViewById(R.id.textViewPass4);
            textViewPass5 = (TextView) itemView.findViewById(R.id.textViewPass5);
            textViewPass6 = (TextView) itemView.findViewById(R.id.textViewPass6);
            // Read before any status colour is applied, so it holds the layout's colour;
            // colorViews resets all six passenger views to it.
            passDefaultColors = textViewPass1.getTextColors();
        }
    }

}
