/*
 * Declares an activity with no members of its own, so it behaves as a bare AppCompatActivity.
 */
package comb.blackvuec;

import androidx.appcompat.app.AppCompatActivity;

public class ExoPlayerActivity extends AppCompatActivity {
}
