/*
 * Binds a list of Team to RecyclerView rows inflated from item_team; each TeamViewHolder looks up
 * its name and flag views once, so binding a recycled row only sets their values. The adapter
 * keeps the caller's list itself, so changes to that list reach the screen only once the
 * RecyclerView is notified.
 */
package com.obdemex.u17;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each team as a row with its flag and name.
 */
public class TeamsAdapter extends RecyclerView.Adapter<TeamsAdapter.TeamViewHolder> {

    public static class TeamViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView flag;

        public TeamViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.teamName);
            flag = (ImageView) view.findViewById(R.id.teamFlag);
        }
    }

    private ArrayList<Team> teams;

    public TeamsAdapter(ArrayList<Team> teams) {
        this.teams = teams;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row take the parent's layout params without being attached, since
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        Team team = teams.get(position);
        holder.name.setText(team.getName());
        holder.flag.setImageResource(team.getImageId());
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }
}
