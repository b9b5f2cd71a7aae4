/*
 * Lists establishments in a RecyclerView. The layout comes from the current template. initViews
 * gives rv_establishments a LinearLayoutManager and an adapter over Establishments.getAll. Each
 * bound row shows one establishment and, when tapped, adds a HostMapFragmentEstablishment for it
 * through the app's current navigation activity.
 */
package com.elvotia.apper_street.fragments.establishments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * The shop's establishments with their address, phone, opening days and hours. Choosing one opens
 * it on the map, above this list.
 */
@EFragment
public class FragmentEstablishments extends FragmentBase {

    @ViewById protected RecyclerView rv_establishments;

    @Bean protected Establishments establishments;

    @IntegerRes protected int text_ga_screen_establishments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The template's layout must contain a RecyclerView with id rv_establishments.
        return appearance.getTemplate().fragmentEstablishments();
    }

    @AfterViews protected void initViews() {
        // The list lays out no rows until it has a layout manager. LinearLayoutManager defaults to
        // a vertical list.
        rv_establishments.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps the list it receives, not a copy. Later changes to that list appear
        // only after a notify call on the adapter.
        rv_establishments.setAdapter(new EstablishmentsAdapter(establishments.getAll()));
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_establishments);
    }

    /**
     * Looks up the five text views once per row view, so binding a recycled row doesn't search for
     * them again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_address, tv_phone, tv_days, tv_hours;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_days = itemView.findViewById(R.id.tv_days);
            tv_hours = itemView.findViewById(R.id.tv_hours);
        }
    }

    /**
     * Not static, so it can reach the fragment's appearance and app fields.
     */
    private class EstablishmentsAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<Establishment> items;

        EstablishmentsAdapter(List<Establishment> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The template's view is built without the RecyclerView as parent, so it carries none
            // of its layout params. The next line gives it full width and wrapped height;
            // otherwise LinearLayoutManager's defaults would wrap content in both directions.
            View view = appearance.getTemplate().establishmentItem();
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Declared final so that the click listener below can capture it.
            final Establishment establishment = items.get(position);
            holder.tv_name.setText(establishment.getName());
            holder.tv_address.setText(establishment.getAddress());
            holder.tv_phone.setText(establishment.getPhone());
            // Days and hours are two columns of the same lines, one line per opening day.
            holder.tv_days.setText(establishment.getOpenningDaysAsString());
            holder.tv_hours.setText(establishment.getOpenningHoursAsString());
            // The listener is set on every bind. A recycled row would otherwise keep the listener,
            // and so the establishment, of the position it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.getCurrentNavigationActivity().addFragment(HostMapFragmentEstablishment.getInstance(establishment), true);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size of the held list on every call.
            return items.size();
        }
    }
}
