/*
 * Wraps a list of number strings so it can be sent as one JSON body.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class NumbersInputDto {

    private List<String> numbers;
}
