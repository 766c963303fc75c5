/*
 * Lets a user enter a match result and writes it to the Firebase Realtime Database. onCreateView
 * inflates the form, keeps its six text fields and wires the button to submitScore. submitScore
 * trims every field, checks the match number and stores a MatchItem of teams, scores and comment
 * under u17/<match number>. submitScore reads fields that onCreateView sets, so it can only run
 * once the view exists.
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

import com.obdemex.u17.livescore.MatchItem;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class MatchScoreFragment extends Fragment {


    EditText matchNumberField, team1Field, team2Field, score1Field, score2Field, commentField;
    Button updateButton;
    DatabaseReference databaseRef;

    public void submitScore(){
        // Team and score values are kept as trimmed strings. Only the match number is checked
        // below, so an empty team or score is written as an empty string.
        String matchNumber = matchNumberField.getText().toString().trim();
        String team1 = team1Field.getText().toString().trim();
        String team2 = team2Field.getText().toString().trim();
        String score1 = score1Field.getText().toString().trim();
        String score2 = score2Field.getText().toString().trim();
        String comment = commentField.getText().toString().trim();
        // An empty match number would write straight onto the "u17" node itself, replacing every
        // match record, so it is refused.
        if (matchNumber.isEmpty()) {
            Toast.makeText(getActivity().getApplicationContext(),"Please enter the match number", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(),"Match Score Uploaded Successfully ", Toast.LENGTH_LONG).show();
        MatchItem matchItem = new MatchItem(team1,team2,score1,score2,comment);
        databaseRef = FirebaseDatabase.getInstance().getReference("u17");
        // setValue replaces whatever is stored under this match number, so submitting the same
        // number twice keeps only the second result.
        databaseRef.child(matchNumber).setValue(matchItem);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.match_fragment, container, false);

        matchNumberField= (EditText) rootView.findViewById(R.id.matchNumber);
        team1Field = (EditText) rootView.findViewById(R.id.matchTeam1);
        team2Field = (EditText) rootView.findViewById(R.id.matchTeame2);
        score1Field = (EditText) rootView.findViewById(R.id.matchScore1);
        score2Field = (EditText) rootView.findViewById(R.id.matchScore2);
        commentField = (EditText) rootView.findViewById(R.id.comment);
        updateButton = (Button) rootView.findViewById(R.id.scoreUpdate);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitScore();
            }
        });


        return rootView;
    }


}
