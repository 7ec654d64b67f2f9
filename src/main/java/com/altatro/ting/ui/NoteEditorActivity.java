/*
 * Edits the note text for one article and returns it to the caller. start packs the article id and
 * any existing note into the intent and launches the editor for a result with requestCode.
 * onCreate reads the note back and fills the edit box, and choosing any menu item sends the
 * current text back as the "note" extra with RESULT_OK.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.io.model.TingArticleModel;

public class NoteEditorActivity extends BaseActivity
{
    /**
     * Request code the caller should match in onActivityResult to tell this editor's result apart
     * from others.
     */
    public static int requestCode = 1009;

    private EditText noteEditText;

    private String note;

    private String articleId;

    /**
     * A null article model launches the editor with no extras, so both articleId and note read
     * back as null in onCreate.
     */
    public static void start( Activity ctx, TingArticleModel articleModel )
    {
        Intent i = new Intent( ctx, NoteEditorActivity.class );

        if( articleModel != null )
        {
            i.putExtra( "articleId", articleModel.uuid );
            // The "note" extra is added only when the article already has a note, so a new note
            // opens with an empty box.
            if( articleModel.note != null )
                i.putExtra( "note", articleModel.note.note );
        }

        ctx.startActivityForResult( i, requestCode );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( LayoutRes.activity_note_editor );

        setupActionBar( getString( ResourceIds.note_editor_title ) );

        noteEditText = (EditText) findViewById( AppResourceIds.note_edit_text );

        note = getIntent().getStringExtra( "note" );
        articleId = getIntent().getStringExtra( "articleId" );

        noteEditText.setText( note );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // The save action is the only item added here, and onOptionsItemSelected treats every item
        // as save.
        MenuItem menuItem = menu.add( ResourceIds.save );
        menuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );

        return super.onCreateOptionsMenu( menu );
    }

    /**
     * Any selected item, including the Up button, saves: the text goes back under "note" with
     * RESULT_OK and the activity finishes.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        String noteString = noteEditText.getText().toString();

        Intent i = new Intent();
        i.putExtra( "note", noteString );
        setResult( Activity.RESULT_OK, i );
        finish();

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
