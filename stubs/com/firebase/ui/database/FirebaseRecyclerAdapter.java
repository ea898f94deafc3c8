/*
 * Stand-in for FirebaseUI's FirebaseRecyclerAdapter (not served here): a RecyclerView adapter over
 * the children of a query of the realtime database stand-in, each read as the model class.
 */
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements ValueEventListener {

    private final FirebaseRecyclerOptions<T> mOptions;
    private final List<DataSnapshot> mSnapshots = new ArrayList<>();

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        mOptions = options;
    }

    public void startListening() {
        mOptions.mQuery.addValueEventListener(this);
    }

    public void stopListening() {
        mOptions.mQuery.removeEventListener(this);
        mSnapshots.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Rebuilds the whole list and redraws every row on each change, where FirebaseUI follows
        // single child events and notifies only the changed items.
        mSnapshots.clear();
        for (DataSnapshot child : snapshot.getChildren()) mSnapshots.add(child);
        notifyDataSetChanged();
        onDataChanged();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        onError(error);
    }

    public void onDataChanged() {
    }

    public void onError(DatabaseError error) {
    }

    public T getItem(int position) {
        return mSnapshots.get(position).getValue(mOptions.mModelClass);
    }

    public DatabaseReference getRef(int position) {
        return mSnapshots.get(position).getRef();
    }

    @Override
    public int getItemCount() {
        return mSnapshots.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
