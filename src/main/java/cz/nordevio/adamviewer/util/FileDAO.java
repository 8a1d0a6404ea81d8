package cz.nordevio.adamviewer.util;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class pro uložení serializovatelného objektu do souboru v interním úložišti aplikace
 */
public class FileDAO {

    public static final String TAG = "FileDAO";

    /**
     * @return objekt ze souboru; throws FileNotFoundException when the file was never written
     */
    public static Object readObjectFromFile(Context context, String fileName) throws IOException, ClassNotFoundException {
        FileInputStream fileIn = context.openFileInput(fileName);
        try {
            ObjectInputStream in = new ObjectInputStream(fileIn);
            return in.readObject();
        } finally {
            fileIn.close();
        }
    }

    /**
     * Přepíše soubor objektem; chyby jen zaloguje
     */
    public static void witeObjectToFile(Context context, Object object, String fileName) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(object);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + fileName, e);
        }
    }

    /**
     * Smaže soubor
     */
    public static void clearObjectToFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }
}
