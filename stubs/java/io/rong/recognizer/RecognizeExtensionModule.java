package io.rong.recognizer;

/** Stand-in for the speech-recognition plug-in of the chat input: speech recognition is not rebuilt. */
public class RecognizeExtensionModule {
}
