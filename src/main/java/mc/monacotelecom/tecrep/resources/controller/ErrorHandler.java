/*
 * Turns the service's own exceptions, bean-validation failures and ResponseStatusException into
 * JSON responses of the form {"message": ...}. Each handler picks an HTTP status and passes it
 * with the text to answer, which builds the single-entry body.
 */
package mc.monacotelecom.tecrep.resources.controller;

import java.util.Map;

import javax.validation.ValidationException;

import mc.monacotelecom.tecrep.resources.exceptions.RscInternalException;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.server.ResponseStatusException;

/**
 * Answers each failure with its HTTP status and a body carrying its message.
 */
@RestControllerAdvice
public class ErrorHandler {

    @ExceptionHandler(RscNotFoundException.class)
    public ResponseEntity<Map<String, String>> notFound(RscNotFoundException exception) {
        return answer(HttpStatus.NOT_FOUND, exception.getMessage());
    }

    /**
     * Both exception types are caught here, so the shared parameter is RuntimeException, and
     * either one becomes a 400 Bad Request.
     */
    @ExceptionHandler({RscValidationException.class, ValidationException.class})
    public ResponseEntity<Map<String, String>> invalid(RuntimeException exception) {
        return answer(HttpStatus.BAD_REQUEST, exception.getMessage());
    }

    @ExceptionHandler(RscInternalException.class)
    public ResponseEntity<Map<String, String>> internal(RscInternalException exception) {
        return answer(HttpStatus.INTERNAL_SERVER_ERROR, exception.getMessage());
    }

    @ExceptionHandler(ResponseStatusException.class)
    public ResponseEntity<Map<String, String>> withStatus(ResponseStatusException exception) {
        // Keeps the status carried by the exception and sends its reason text as the message.
        return answer(exception.getStatus(), exception.getReason());
    }

    private ResponseEntity<Map<String, String>> answer(HttpStatus status, String message) {
        // Map.of rejects null values, so String.valueOf turns a missing message into the text
        // "null". For example, a ResponseStatusException with no reason answers
        // {"message":"null"}.
        return ResponseEntity.status(status).body(Map.of("message", String.valueOf(message)));
    }
}
