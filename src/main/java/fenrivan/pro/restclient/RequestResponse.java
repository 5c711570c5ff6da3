package fenrivan.pro.restclient;

/**
 * Base of the backend's reply classes.
 */
public class RequestResponse {
}
