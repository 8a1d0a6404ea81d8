package cz.nordevio.adamviewer.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import cz.nordevio.adamviewer.R;

/**
 * Základ aktivit aplikace: výměna fragmentů v R.id.container a informační dialogy.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Vloží fragment do kontejneru R.id.container layoutu aktivity
     * @param fragment fragment
     * @param tag tag fragmentu, also the back stack entry name
     * @param addToBackStack true: back returns to the previous fragment
     */
    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Zobrazí dialog se zprávou a tlačítkem OK
     */
    public void showAlertDialog(String title, String message) {
        showAlertDialog(title, message, null);
    }

    /**
     * @param listener called on OK; null just closes the dialog
     */
    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton("OK", listener)
                .show();
    }
}
