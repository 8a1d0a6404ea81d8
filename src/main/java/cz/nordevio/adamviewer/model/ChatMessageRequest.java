package cz.nordevio.adamviewer.model;

/**
 * Chat message or new chat section, sent as a multipart form to the chat with the given id and key.
 */
public class ChatMessageRequest extends FormRequest {
}
