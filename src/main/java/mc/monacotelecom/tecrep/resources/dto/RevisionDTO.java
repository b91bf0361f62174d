package mc.monacotelecom.tecrep.resources.dto;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.hateoas.RepresentationModel;

/**
 * One audit revision of an entity: when, by whom, and the entity as it was then.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RevisionDTO<T> extends RepresentationModel<RevisionDTO<T>> {

    private LocalDateTime date;
    private String author;
    private T entity;
}
