/*
 * Form for publishing a live score. onCreateView inflates live1_fragment, keeps references to its
 * six text fields and the update button, and wires the button to uploadScore. uploadScore trims
 * each field, packs the values into a LiveScore and writes it with setValue to the Firebase
 * Realtime Database path u17/u17LiveScore, replacing whatever that path held. The field references
 * are set only in onCreateView, so an upload needs the view to exist first.
 */
package com.obdemex.u17;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obdemex.u17.livescore.LiveScore;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class LiveScoreFragment extends Fragment {
    EditText enableInput;
    EditText team1Input;
    EditText team2Input;
    EditText score1Input;
    EditText score2Input;
    EditText commentInput;
    Button updateButton;

    DatabaseReference databaseRef;


    /**
     * Reads and trims every field, so surrounding whitespace never reaches the database; an empty
     * field is passed on as an empty string.
     */
    public void uploadScore()
    {
        String enable = enableInput.getText().toString().trim();
        String team1 = team1Input.getText().toString().trim();
        String team2 = team2Input.getText().toString().trim();
        String score1 = score1Input.getText().toString().trim();
        String score2 = score2Input.getText().toString().trim();
        String comment = commentInput.getText().toString().trim();

        Toast.makeText(getActivity().getApplicationContext(), "Live Score Uploaded Successfully ", Toast.LENGTH_LONG) .show();
        LiveScore liveScore = new LiveScore(enable,team1,team2,score1,score2,comment);
        // The reference is fetched again on each upload. The child key u17LiveScore selects the
        // slot this form overwrites, and each upload replaces the whole stored object rather than
        // merging fields.
        databaseRef = FirebaseDatabase.getInstance().getReference("u17");
        databaseRef.child("u17LiveScore").setValue(liveScore);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.live1_fragment, container, false);
        enableInput = (EditText) v.findViewById(R.id.liveEnable);
        team1Input = (EditText) v.findViewById(R.id.liveTeam1);
        // The view ids are used exactly as the layout declares them, including liveTeame2.
        team2Input = (EditText) v.findViewById(R.id.liveTeame2);
        score1Input = (EditText) v.findViewById(R.id.liveScore1);
        score2Input = (EditText) v.findViewById(R.id.liveScore2);
        commentInput = (EditText) v.findViewById(R.id.liveComment);
        updateButton = (Button) v.findViewById(R.id.liveScoreUpdate);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadScore();
            }
        });
        return v;
    }


}
