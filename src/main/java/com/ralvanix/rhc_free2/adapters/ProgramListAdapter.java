/*
 * Shows Program items as single-line rows and reports a tapped row, together with a dialog, to a
 * CallbackProgramSelectedInList. RecyclerView calls onCreateViewHolder and onBindViewHolder, which
 * hand off to inflateViewHolder and bindItem. A click passes the dialog stored last by setDialog,
 * so that dialog should be set before rows can be tapped.
 */
package com.ralvanix.rhc_free2.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.program.Program;

import java.util.List;

public class ProgramListAdapter  extends   RecyclerView.Adapter<ProgramListAdapter.ViewHolder>{

  private Context context;
  /**
   * Null until setDialog is called. A click before then passes null to the callback.
   */
  private MaterialDialog dialog;
  /**
   * The caller's list itself is stored, not a copy, and getItemCount and bindItem read it
   * directly.
   */
  private List<Program> programs;
  private CallbackProgramSelectedInList  callback;

  public void setDialog(MaterialDialog dialog) {
    this.dialog = dialog;
  }

  public ProgramListAdapter(Context context,List<Program> programs,CallbackProgramSelectedInList callback){
    this.context = context;
    this.programs= programs;
    this.callback = callback;
  }

  public ProgramListAdapter.ViewHolder inflateViewHolder(ViewGroup vgroup, int viewType){
    View v = LayoutInflater.from(vgroup.getContext())
      .inflate(android.R.layout.simple_list_item_1,vgroup,false);

    return new ViewHolder(v);
  }

  public void bindItem(ViewHolder holder, int pos) {
    final Program program = this.programs.get(pos);

    String program_name = program.getName();
    // Only an active value equal to 1 marks a program. For example, a program named Eco shows as
    // Eco followed by the localized active label in parentheses.
    if(program.getActive()==1){
      program_name = program_name+ " ("+context.getString(R.string.str_active)+")";
    }

    holder.titleView.setText(program_name);
    // The listener captures the program at this position, so a recycled holder gets a new listener
    // every time it is bound.
    holder.titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        callback.onProgramSelected(program,dialog);
      }
    });
  }

  @Override
  public int getItemCount() {
    return this.programs.size();
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent,viewType);
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    bindItem(holder,position);
  }

  public static class ViewHolder extends   RecyclerView.ViewHolder{
    public TextView titleView;
    public ViewHolder(final View v) {
      super(v);
      // text1 is the TextView id inside the platform simple_list_item_1 layout that
      // inflateViewHolder inflates.
      titleView  = (TextView) v.findViewById(android.R.id.text1);

    }
  }

  public interface CallbackProgramSelectedInList{
    void onProgramSelected(Program program , MaterialDialog dialog);
  }
}
