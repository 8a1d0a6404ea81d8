package cz.nordevio.adamviewer.model;

/**
 * Element type of Tab's contact list. Contact tabs show their name/value Content entries instead.
 */
public class Contact {
}
