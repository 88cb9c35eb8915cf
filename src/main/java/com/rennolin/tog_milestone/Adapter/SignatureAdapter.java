/*
 * Shows the items of one location as a plain list inside CaptureSignature, one row per Child with
 * its coil type, order quantity, net weight and gross weight.
 */
package com.rennolin.tog_milestone.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennolin.tog_milestone.JobList.Child;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.Signature.CaptureSignature;

import java.util.ArrayList;

public class SignatureAdapter extends BaseAdapter {
    ArrayList<Child> chList;
    LayoutInflater inflater;
    CaptureSignature activity;

    public SignatureAdapter(CaptureSignature captureSignature, ArrayList<Child> chListItems) {
        this.activity = captureSignature;
        this.chList = chListItems;
        // The inflater is built from the signature activity's application context.
        inflater = LayoutInflater.from(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return chList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the Child at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;
        // The holder is tied to the row through its tag, but its views are looked up again on each
        // bind, so reuse spares only the inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.signature_adapter, null);
            holder = new Holder();
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }


        holder.coils_type=(TextView)convertView.findViewById(R.id.coils_type);
        holder.order_qty=(TextView)convertView.findViewById(R.id.order_qty);
        holder.net_weight=(TextView)convertView.findViewById(R.id.net_weight);
        holder.gross_weight=(TextView) convertView.findViewById(R.id.gross_weight);


        // Every field is read from the Child at this position, so the list must still hold that
        // many items when the row is drawn.
        holder.coils_type.setText(chList.get(position).getCoils_type());
        holder.order_qty.setText(chList.get(position).getOrder_qty());
        holder.net_weight.setText(chList.get(position).getNet_weight());
        holder.gross_weight.setText(chList.get(position).getGross_weight());

        return convertView;
    }

    public class Holder
    {
        TextView coils_type,order_qty,net_weight,gross_weight,lot_no,line_no;

    }
}
