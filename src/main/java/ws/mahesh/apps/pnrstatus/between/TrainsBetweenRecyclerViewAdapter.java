/*
 * RecyclerView adapter that shows one row per train between two stations. Each row gets the
 * station codes, names and times, the train number and name, and the travel time. Seven day labels
 * are coloured according to the days the train runs. The adapter keeps a reference to the caller's
 * list rather than a copy, so items the caller appends show up only after setData or another
 * notify call.
 */
package ws.mahesh.apps.pnrstatus.between;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ws.mahesh.apps.pnrstatus.R;
import ws.mahesh.apps.pnrstatus.between.model.TrainsBetweenObject;

public class TrainsBetweenRecyclerViewAdapter extends  RecyclerView.Adapter<TrainsBetweenRecyclerViewAdapter.TrainsViewHolder> {

    /**
     * Empty until the constructor replaces it with the caller's list.
     */
    List<TrainsBetweenObject> data = Collections.emptyList();

    private LayoutInflater inflater;

    private Context context;

    /**
     * The context is kept for the colour lookups in colorViews, as well as for the inflater.
     */
    public TrainsBetweenRecyclerViewAdapter(Context context, List<TrainsBetweenObject> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Swaps in the new list reference and redraws every row; there is no per-item diff.
     */
    public void setData(List<TrainsBetweenObject> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public TrainsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View view = inflater.inflate(R.layout.item_trains_between_recyclerview, parent, false);
        return new TrainsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrainsViewHolder holder, int position) {
        TrainsBetweenObject object = data.get(position);
        // For example, the from line reads "<code> - <name> Departs at : <time>", built from the
        // model's getters.
        holder.textViewStationFrom.setText(object.getStationFromCode()+" - "+object.getStationFromName() + " Departs at : " + object.getDepartureTime());
        holder.textViewStationTo.setText(object.getStationToCode()+" - "+object.getStationToName()+ " Arrives at : " + object.getArrivalTime());
        holder.textViewTrainDetails.setText(object.getTrainNumber()+" - "+object.getTrainName());
        holder.textViewTravelTime.setText(object.getTravelTime());

        // Called on every bind because holders are recycled. Both branches set a colour, so a
        // reused row never keeps the day colours of the train it showed before.
        colorViews(holder, object);
    }

    @Override
    public int getItemCount() {
        // Reads the current list's size, so it changes as the caller adds to the shared list.
        return data.size();
    }

    /**
     * Checks whether the text of getRunsOn() contains each three-letter day name. A match shows
     * that label in the accent colour; otherwise the label is made transparent and keeps its space
     * in the row. For example, text containing MON and WED lights only those two labels.
     */
    private void colorViews(TrainsViewHolder holder, TrainsBetweenObject object){
        if(object.getRunsOn().toString().contains("SUN")){
            holder.textViewDaySun.setTextColor(context.getResources().getColor(R.color.accent));
        }else {
            holder.textViewDaySun.setTextColor(context.getResources().getColor(android.R.color.transparent));
        }

        if(object.getRunsOn().toString().contains("MON")){
            holder.textViewDayMon.setTextColor(context.getResources().getColor(R.color.accent));
        }else {
            holder.textViewDayMon.setTextColor(context.getResources().getColor(android.R.color.transparent));
        }

        if(object.getRunsOn().toString().contains("TUE")){
            holder.textViewDayTue.setTextColor(context.getResources().getColor(R.color.accent));
        }else {
            holder.textViewDayTue.setTextColor(context.getResources().getColor(android.R.color.transparent));
        }

        if(object.getRunsOn().toString().contains("WED")){
            holder.textViewDayWed.setTextColor(context.getResources().getColor(R.color.accent));
        }else {
            holder.textViewDayWed.setTextColor(context.getResources().getColor(android.R.color.transparent));
        }

        if(object.getRunsOn().toString().contains("THU")){
            holder.textViewDayThu.setTextColor(context.getResources().getColor(R.color.accent));
        }else {
            holder.textViewDayThu.setTextColor(context.getResources().getColor(android.R.color.transparent));
        }

        if(object.getRunsOn().toString().contains("FRI")){
            holder.textViewDayFri.setTextColor(context.getResources().getColor(R.color.accent));
        }else {
            holder.textViewDayFri.setTextColor(context.getResources().getColor(android.R.color.transparent));
        }

        if(object.getRunsOn().toString().contains("SAT")){
            holder.textViewDaySat.setTextColor(context.getResources().getColor(R.color.accent));
        }else {
            holder.textViewDaySat.setTextColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Looks up the row's eleven TextViews once per inflated row so binding does no repeated
     * findViewById calls.
     */
    class TrainsViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTravelTime, textViewStationFrom, textViewTrainDetails, textViewStationTo,
                textViewDaySun, textViewDayMon, textViewDayTue, textViewDayWed, textViewDayThu, textViewDayFri, textViewDaySat;

        public TrainsViewHolder(View itemView) {
            super(itemView);
            textViewTravelTime = (TextView) itemView.findViewById(R.id.textViewTravelTime);
            textViewStationFrom = (TextView) itemView.findViewById(R.id.textViewStationFrom);
            textViewTrainDetails = (TextView) itemView.findViewById(R.id.textViewTrainDetails);
            textViewStationTo = (TextView) itemView.findViewById(R.id.textViewStationTo);

            // Day labels run from Sunday to Saturday, the same order colorViews checks them in.
            textViewDaySun = (TextView) itemView.findViewById(R.id.textViewDaySun);
            textViewDayMon = (TextView) itemView.findViewById(R.id.textViewDayMon);
            textViewDayTue = (TextView) itemView.findViewById(R.id.textViewDayTue);
            textViewDayWed = (TextView) itemView.findViewById(R.id.textViewDayWed);
            textViewDayThu = (TextView) itemView.findViewById(R.id.textViewDayThu);
            textViewDayFri = (TextView) itemView.findViewById(R.id.textViewDayFri);
            textViewDaySat = (TextView) itemView.findViewById(R.id.textViewDaySat);
        }
    }
}
