/*
 * Converts a Spring Data revision of a Number into a RevisionDTO that carries the revision time,
 * the author and the entity as a NumberDto. The entity is converted by an inner
 * NumberResourceAssembler built from the same controller class and mapper. The time is shifted
 * into the zone given to the factory.
 */
package mc.monacotelecom.tecrep.resources.assembler.revision;

import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.tecrep.resources.assembler.NumberResourceAssembler;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;

import org.springframework.data.history.Revision;
import org.springframework.hateoas.server.mvc.RepresentationModelAssemblerSupport;

public class RevisionNumberAssembler
        extends RepresentationModelAssemblerSupport<Revision<Integer, Number>, RevisionDTO<NumberDto>> {

    /**
     * Exists only so that its superclass, the generic RevisionDTO class, can be obtained as a
     * Class object for the superclass constructor.
     */
    private static class RevisionNumberDTO extends RevisionDTO<NumberDto> {
    }

    private final ZoneId zoneId;

    private final NumberResourceAssembler numberResourceAssembler;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private RevisionNumberAssembler(Class<?> controllerClass, ZoneId zoneId, NumberMapper numberMapper) {
        // The raw cast lets the erased RevisionDTO class pass where the superclass expects the
        // parameterized DTO type, which a class literal cannot express.
        super(controllerClass, (Class) RevisionNumberDTO.class.getSuperclass());
        numberResourceAssembler = NumberResourceAssembler.of(controllerClass, numberMapper);
        this.zoneId = zoneId;
    }

    public static RevisionNumberAssembler of(Class<?> controllerClass, ZoneId zoneId, NumberMapper numberMapper) {
        return new RevisionNumberAssembler(controllerClass, zoneId, numberMapper);
    }

    @Override
    public RevisionDTO<NumberDto> toModel(Revision<Integer, Number> revision) {
        RevisionDTO<NumberDto> revisionNumberDTO = new RevisionDTO<>();
        // The instant is rendered as local time in zoneId and cut to whole seconds, so
        // 10:15:30.789 becomes 10:15:30. A revision with no instant makes
        // getRequiredRevisionInstant throw.
        revisionNumberDTO.setDate(
                revision.getRequiredRevisionInstant().atZone(zoneId).toLocalDateTime().truncatedTo(ChronoUnit.SECONDS));
        revisionNumberDTO.setEntity(numberResourceAssembler.toModel(revision.getEntity()));
        // The metadata delegate must be an AuditEnversInfo, otherwise this cast throws
        // ClassCastException.
        revisionNumberDTO.setAuthor(((AuditEnversInfo) revision.getMetadata().getDelegate()).getUserId());
        return revisionNumberDTO;
    }

}
